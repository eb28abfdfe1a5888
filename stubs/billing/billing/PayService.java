// Stand-in for a payment SDK (package billing): PayService. Asks the Gateway (default: always unpaid) and answers
// on the main thread. No money moves; only tests may replace the gateway.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayService {

    public interface PayCallback {
        void onResult(boolean paid, String message);
    }

    /** 决定支付结果的一方 */
    public interface Gateway {
        boolean pay(String subject, String amount);
    }

    public static Gateway gateway = new Gateway() {
        @Override
        public boolean pay(String subject, String amount) {
            return false;
        }
    };

    public static void pay(Activity activity, String subject, String amount, final PayCallback callback) {
        final boolean paid = gateway.pay(subject, amount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid, paid ? "支付成功" : "未支付：支付未完成");
            }
        });
    }
}
