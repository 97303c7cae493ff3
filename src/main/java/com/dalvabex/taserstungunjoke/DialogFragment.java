/*
 * Shows a prompt text with YES and NO choices, all in the asset font font.ttf, and passes the
 * tapped choice to the host activity's onDialogSelected as an index. setTextDial must be called
 * before the view is created, because the text is read only in onCreateView.
 */
package com.dalvabex.taserstungunjoke;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFragment extends Fragment implements View.OnClickListener {
    private String textDial = "";
    public void setTextDial(String textDial) {
        this.textDial = textDial;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);

        LinearLayout linearLayout = rootView.findViewById(R.id.dialogLayout);
        // Taps on the background layout also reach onClick and are reported as -1.
        linearLayout.setOnClickListener(this);
        TextView textViewNO = rootView.findViewById(R.id.textViewNO);
        TextView textViewYES = rootView.findViewById(R.id.textViewYES);
        TextView textView = rootView.findViewById(R.id.textViewDialog);
        // Each call loads font.ttf from the assets again, once for each of the three text views.
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));


        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);
        textView.setText(textDial);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int buttonIndex = translateIdToIndex(v.getId());
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogSelected(buttonIndex);
    }

    /**
     * YES gives 2 and NO gives 1; any other id, such as the background layout, keeps the default
     * -1.
     */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.textViewYES:
                index = 2;
                break;
            case R.id.textViewNO:
                index = 1;
        }
        return index;
    }
}
