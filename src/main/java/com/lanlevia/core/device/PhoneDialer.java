/*
 * Contract for opening a phone call to a number from an activity.
 */
package com.lanlevia.core.device;

import com.lanlevia.common.ui.BaseActivity;

public interface PhoneDialer {
    void dial(BaseActivity  activity, String  workerNumber);
}
