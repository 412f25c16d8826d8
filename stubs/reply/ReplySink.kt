// Stand-in for a reply sink used by dead camera code.
package reply

interface ReplySink
