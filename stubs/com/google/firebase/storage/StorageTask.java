// Stand-in for Firebase Storage StorageTask (real-named face of f.h.d.d0.a0); e() = queue/start.
package com.google.firebase.storage;

import f.h.d.d0.a0;

public abstract class StorageTask<ResultT extends a0.SnapshotBase> extends a0<ResultT> {
}
