/*
 * Packs touch outcomes into one int: the package-private factories OR the handled and flag bits
 * with a payload, and the public getters mask them apart. For example, makeResultWithFlag(true, 5)
 * gives 0xC0000005; payloads must fit in 30 bits or they spill into the flags.
 */
package drawline;

// Result layout: bit 31 = handled, bit 30 = extra flag, low 30 bits = payload code.
public class TouchResult {
    public static int getPayload(int result) {
        return result & 0x3FFFFFFF;
    }

    public static boolean isHandled(int result) {
        return (result & 0x80000000) != 0;
    }

    public static boolean hasSecondFlag(int result) {
        return (result & 0x40000000) != 0;
    }

    static int makeResultWithFlag(boolean flag, int payload) {
        return combine((flag ? 0x40000000 : 0) | 0x80000000, payload);
    }

    static int makeHandledResult(int payload) {
        return combine(0x80000000, payload);
    }

    static int combine(int result, int payload) {
        return result | payload;
    }

    static int makeStateResult(boolean handling) {
        return combine(handling ? 0x80000000 : 0, 0);
    }
}
