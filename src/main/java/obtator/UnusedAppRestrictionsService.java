package obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the unused app restrictions service.
 */
public interface UnusedAppRestrictionsService extends IInterface {

    java.lang.String SERVICE_DESCRIPTOR =
                                    "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    /**
     * Handle a {@link UnusedAppRestrictionsCallback}
     *
     * @param callback The callback to send back unused app restriction data.
     */
    void registerCallback(UnusedAppRestrictionsCallback callback);

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements UnusedAppRestrictionsService {
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this stub under SERVICE_DESCRIPTOR so a same-process queryLocalInterface
            // lookup returns this object directly.
            this.attachInterface(this, SERVICE_DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            java.lang.String descriptor = SERVICE_DESCRIPTOR;
            // Every call transaction has to carry this interface's token.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException when the token differs, so a
                // mismatched caller never reaches the switch.
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // This code lies outside the call range, so it is answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case FIRST_CALL_TRANSACTION:
                    UnusedAppRestrictionsCallback arg0;
                    // A null binder yields a null callback, which is still passed on to
                    // registerCallback.
                    arg0 = UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(arg0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
