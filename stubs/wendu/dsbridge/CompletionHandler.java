// Replacement for DSBridge (wendu.dsbridge), which no registry serves: called members only.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
