// Stand-in for the MOL payment SDK's listener, which no registry serves.
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	public void onBack(int action, Bundle outputBundle);
}
