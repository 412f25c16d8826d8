// Stand-in for a result sink used by dead camera code.
package result

interface ResultSink
