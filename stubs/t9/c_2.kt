// Stand-in for the mobile_scanner plugin's detection speeds (obfuscated t9.c_2).
package t9

enum class c_2 { NO_DUPLICATES, NORMAL, UNRESTRICTED }
