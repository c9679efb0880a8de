// Stand-in for Firebase Storage StorageTask: queue() runs the transfer at once, then the task completes;
// getSnapshot(); addOnSuccessListener / addOnFailureListener return the StorageTask itself.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public abstract class StorageTask<ResultT extends StorageTask.SnapshotBase> extends Task<ResultT> {

    protected ResultT snapshot;

    /** The transfer itself. */
    protected abstract void run() throws Exception;

    public boolean queue() {
        try {
            run();
        } catch (Exception e) {
            setException(e);
            return true;
        }
        setResult(snapshot);
        return true;
    }

    public ResultT getSnapshot() {
        return snapshot;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    /** Base of the task snapshots: getTask() = the owning task, getStorage() = its reference. */
    public static class SnapshotBase {

        private final StorageTask<?> task;
        private final StorageReference storage;

        public SnapshotBase(StorageTask<?> task, StorageReference storage) {
            this.task = task;
            this.storage = storage;
        }

        public StorageTask<?> getTask() {
            return task;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
