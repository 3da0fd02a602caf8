/*
 * Subclass of BaseDialogFragment with no members; all behaviour is inherited.
 */
package com.nortator.games.sdk.account.core.base;

public class BaseSwitchFragment extends BaseDialogFragment {
}
