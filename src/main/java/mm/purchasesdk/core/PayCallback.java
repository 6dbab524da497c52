package mm.purchasesdk.core;

/**
 * Callback of a purchase; PhoneCertChecker takes it as a parameter.
 */
public interface PayCallback {
}
