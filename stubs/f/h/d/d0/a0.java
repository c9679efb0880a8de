// Stand-in for Firebase Storage's obfuscated StorageTask (f.h.d.d0.a0): e() = queue (the transfer runs at once, then
// the task completes), c() = getSnapshot, addOnSuccessListener_2 / addOnFailureListener_2 = the chainable listeners.
package f.h.d.d0;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

public abstract class a0<ResultT extends a0.SnapshotBase> extends Task<ResultT> {

    protected ResultT snapshot;

    /** The transfer itself. */
    protected abstract void run() throws Exception;

    /** queue */
    public boolean e() {
        try {
            run();
        } catch (Exception e) {
            setException(e);
            return true;
        }
        setResult(snapshot);
        return true;
    }

    /** getSnapshot */
    public ResultT c() {
        return snapshot;
    }

    public a0<ResultT> addOnSuccessListener_2(OnSuccessListener<? super ResultT> listener) {
        addOnSuccessListener(listener);
        return this;
    }

    public a0<ResultT> addOnFailureListener_2(OnFailureListener listener) {
        addOnFailureListener(listener);
        return this;
    }

    /** Base of the task snapshots: a() = getStorage, the task's reference. */
    public static class SnapshotBase {

        private final StorageReference storage;

        public SnapshotBase(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference a() {
            return storage;
        }
    }
}
