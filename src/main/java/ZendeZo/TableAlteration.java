package ZendeZo;

/**
 * What follows ALTER TABLE name: one change to a table, read and rendered by a dialect.
 */
public interface TableAlteration {
}
