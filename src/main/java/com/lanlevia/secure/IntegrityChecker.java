/*
 * Schedules a one-off check on a Handler that runs after a random delay. Through reflection on the
 * given host, it obtains a Signature, takes the hashCode of the first one, reads a flags value,
 * and compares these with two stored hash constants. If the combination is not accepted, it calls
 * a static method found by reflection with the argument 0. Any reflection error is rethrown as
 * RuntimeException from inside the posted Runnable.
 */
package com.lanlevia.secure;

import android.content.pm.Signature;
import android.os.Handler;
import android.util.Base64;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class IntegrityChecker {

    /**
     * Compared with the first Signature's hashCode: either constant passes while the flag bit is
     * clear, and only debugHash passes while it is set.
     */
    private static int releaseHash = -1451450734;
    private static int debugHash = -723029807;

    // Compares the signature hash against the known release and debug hashes after a random delay
    public static void scheduleCheck(final Object host) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Method, field and class names are kept as Base64 and decoded here with the
                    // platform charset before each reflective lookup.
                    String lookupSourceMethodName = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=", Base64.NO_WRAP));
                    String lookupMethodName = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=", Base64.NO_WRAP));
                    String lookupKeyMethodName = new String(Base64.decode("Z2V0UGFja2FnZU5hbWU=", Base64.NO_WRAP));
                    String signaturesFieldName = new String(Base64.decode("c2lnbmF0dXJlcw==", Base64.NO_WRAP));
                    String flagsSourceMethodName = new String(Base64.decode("Z2V0QXBwbGljYXRpb25JbmZv", Base64.NO_WRAP));
                    String flagsFieldName = new String(Base64.decode("ZmxhZ3M=", Base64.NO_WRAP));
                    String failureClassName = new String(Base64.decode("amF2YS5sYW5nLlN5c3RlbQ==", Base64.NO_WRAP));
                    String failureMethodName = new String(Base64.decode("ZXhpdA==", Base64.NO_WRAP));

                    // getMethod finds only public no-argument methods on the host's runtime class;
                    // if they are missing, an exception is thrown and the catch below rethrows it.
                    Method lookupSourceMethod = host.getClass().getMethod(lookupSourceMethodName);
                    Object lookupSource = lookupSourceMethod.invoke(host);

                    Method lookupKeyMethod = host.getClass().getMethod(lookupKeyMethodName);
                    Object lookupKey = lookupKeyMethod.invoke(host);

                    // The looked-up method takes a String and an int; the host's second result is
                    // passed as the String and 64 as the int.
                    Method lookupMethod = lookupSource.getClass().getMethod(lookupMethodName, new Class[]{String.class, Integer.TYPE});
                    Object lookupResult = lookupMethod.invoke(lookupSource, new Object[]{lookupKey, 64});
                    Field signaturesField = lookupResult.getClass().getField(signaturesFieldName);
                    // Only the first element is examined; an empty array throws
                    // ArrayIndexOutOfBoundsException, which also lands in the catch below.
                    Signature signature = ((Signature[]) signaturesField.get(lookupResult))[0];
                    int thisHash = signature.hashCode();

                    Method flagsSourceMethod = host.getClass().getMethod(flagsSourceMethodName);
                    Object flagsSource = flagsSourceMethod.invoke(host);
                    Field flagsField = flagsSource.getClass().getField(flagsFieldName);
                    // Bit value 2 of the flags field decides debuggableBuild.
                    boolean debuggableBuild = (flagsField.getInt(flagsSource) & 2) != 0;

                    String hashDetails = "hashcode=" + thisHash;
                    String releaseDetails = "is release: " + (thisHash == releaseHash);
                    String debugDetails = "is debug: " + (thisHash == debugHash);
                    String debuggableDetails = "debuggable: " + debuggableBuild;

                    // Worked cases: releaseHash passes with the bit clear and fails with it set;
                    // debugHash passes either way; any other hash fails.
                    if ((thisHash == releaseHash || thisHash == debugHash) && !debuggableBuild
                            || (debuggableBuild && thisHash == debugHash)) {
                        // OK
                    } else {
                        // Passing null as the receiver to invoke calls the looked-up method
                        // statically, with 0 as its int argument.
                        Class<?> failureClass = Class.forName(failureClassName);
                        Method failureMethod = failureClass.getMethod(failureMethodName, Integer.TYPE);
                        failureMethod.invoke(null, new Object[]{0});
                    }

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        // Math.random() is in [0, 1), so after the int cast the delay is 500 to 2999 ms.
        int delay = (int) ((Math.random() * 2500) + 500);
        // new Handler() binds to the calling thread's Looper, so scheduleCheck must be called from
        // a thread that has one, and the check runs on that thread.
        new Handler().postDelayed(r, delay);
    }
}
