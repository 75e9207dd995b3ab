package ZendeZo;

/**
 * What the query normalizer hands to its rules; the rules here need nothing from it.
 */
public interface NormalizerServices {
}
