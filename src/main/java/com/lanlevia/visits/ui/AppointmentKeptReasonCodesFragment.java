/*
 * A reason-codes fragment that adds nothing to ReasonCodesFragment.
 */
package com.lanlevia.visits.ui;

public class AppointmentKeptReasonCodesFragment extends ReasonCodesFragment {
}
