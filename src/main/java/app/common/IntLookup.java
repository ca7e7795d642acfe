/*
 * Maps statusCode 0, 1 and 2 to 1, 2 and 3, and any other input, such as 5 or -1, to 1.
 */
package app.common;

final class IntLookup {

    static int findValue(int statusCode) {
        for (int value : new int[] {1, 2, 3}) {
            if (value == 0) {
                throw null;
            }
            if ((value - 1) == statusCode) {
                return value;
            }
        }
        return 1;
    }
}
