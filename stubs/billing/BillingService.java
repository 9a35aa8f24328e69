// Stands in for the store's billing service: a catalogue of the six coffee products with their
// prices, and an account that answers every purchase as unpaid unless it was set to pay (only a
// test's own call does that). The account lives in the app's private "billing_stand_in" file.
package billing;

import android.content.Context;
import android.content.SharedPreferences;

public final class BillingService {

    private static final String[][] CATALOGUE = {
            {"buy_developer_a_coffee_00", "$49.99"},
            {"buy_developer_a_coffee_01", "$0.99"},
            {"buy_developer_a_coffee_02", "$1.99"},
            {"buy_developer_a_coffee_03", "$2.99"},
            {"buy_developer_a_coffee_04", "$4.99"},
            {"buy_developer_a_coffee_05", "$9.99"},
    };

    public final SharedPreferences account;

    public BillingService(Context context) {
        account = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /** The catalogue price of a product, or null for an unknown product. */
    public static String price(String productId) {
        for (String[] product : CATALOGUE) {
            if (product[0].equals(productId)) {
                return product[1];
            }
        }
        return null;
    }

    public void setPaid(boolean paid) {
        account.edit().putBoolean("paid", paid).commit();
    }

    /** Buys one unit of a catalogue product; only a paying account gets it recorded. */
    public boolean purchase(String productId) {
        if (price(productId) == null || !account.getBoolean("paid", false)) {
            return false;
        }
        account.edit().putInt(productId, purchased(productId) + 1).commit();
        return true;
    }

    /** How many units of the product the account has bought. */
    public int purchased(String productId) {
        return account.getInt(productId, 0);
    }
}
