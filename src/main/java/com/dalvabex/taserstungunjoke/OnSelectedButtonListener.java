/*
 * Callbacks MainActivity implements to receive button indexes, the chosen shocker, game volume and
 * color, dialog answers and screen names.
 */
package com.dalvabex.taserstungunjoke;

public interface OnSelectedButtonListener {
    public void onStartFragmentSelected(int buttonIndex);

    public void onSelectedFragment(int buttonIndex, int shoker);

    public void onGameFragment(int button, float volume, int indexColor);

    public void onDialogSelected(int buttonIndex);

    public void onAnalytics(String page);
}
