package obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback interface that is handed to the service.
 */
public interface UnusedAppRestrictionsCallback extends IInterface {

    /**
     * The '$' characters become '.', so the descriptor is dot-separated; queryLocalInterface only
     * matches this exact string.
     */
    java.lang.String CALLBACK_DESCRIPTOR =
                                    "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {
        /**
         * Convert a binder object into a callback object.
         *
         * @param obj The binder to convert.
         * @return A callback object, or null if the binder is null.
         */
        public static UnusedAppRestrictionsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the locally attached object; otherwise it is null
            // and a Proxy wraps the binder instead.
            IInterface iin = obj.queryLocalInterface(CALLBACK_DESCRIPTOR);
            if (iin == null || !(iin instanceof UnusedAppRestrictionsCallback)) {
                return new Proxy(obj);
            }
            return (UnusedAppRestrictionsCallback) iin;
        }

        public static class Proxy implements UnusedAppRestrictionsCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
