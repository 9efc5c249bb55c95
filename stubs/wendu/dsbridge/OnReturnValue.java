// Replacement for DSBridge (wendu.dsbridge), which no registry serves: called members only.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
