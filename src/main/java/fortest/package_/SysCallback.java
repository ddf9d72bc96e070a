package fortest.package_;

/**
 * Handed to the login screen's list adapters by their creator.
 */
public interface SysCallback {
}
