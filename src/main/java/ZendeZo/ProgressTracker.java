package ZendeZo;

/**
 * Handles percent progress computation
 */
class ProgressTracker {

    long total = 0L;
    private int percent = -1;

    /**
     * Sets total in order to compute
     */
    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Computes the current progress in percentage
     */
    int computePercent(long current) {
        // Stays -1 until both values are positive. For example, 25 of 200 gives 12. A later call
        // with 0 returns the last value.
        if (total > 0 && current > 0) {
            percent = (int) ((100 * current) / total);
        }
        return percent;
    }
}
