package constants;

/**
 * Number prefixes that may get the Digipos "hvc" offer card on the product screens (the Telkomsel
 * prefixes); the server decides whether a number really has one.
 */
public final class HvcPrefixes {
    public static final String[] prefixes = {
            "0811", "0812", "0813", "0821", "0822", "0823", "0851", "0852", "0853"
    };

    private HvcPrefixes() {
    }
}
