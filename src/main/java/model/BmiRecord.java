package model;

/**
 * One row of the bmi table: when it was taken and the weight in both units.
 */
public final class BmiRecord {
    /**
     * Boxed fields stay null until set, as kg can.
     */
    public Long timeMillis;
    public Integer lbs;
    public Integer kg;
}
