package jp.lorlevik.fluctsdk;

/**
 * Whether a request must be treated as directed to children.
 */
public class ChildDirectedConfigs {
    public final boolean childDirectedTreatment;

    public ChildDirectedConfigs(boolean childDirectedTreatment) {
        this.childDirectedTreatment = childDirectedTreatment;
    }

    /**
     * Null configs do not require the treatment.
     */
    public static boolean isChildDirectedTreatmentRequired(ChildDirectedConfigs configs) {
        return configs != null && configs.childDirectedTreatment;
    }
}
