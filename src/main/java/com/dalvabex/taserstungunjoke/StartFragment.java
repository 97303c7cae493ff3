/*
 * Shows the start screen, which has two pulsing images and two text buttons in a font loaded from
 * assets. Button choices are passed to the host activity through OnSelectedButtonListener. Start
 * plays a transition animation on both images and notifies the host when it begins and when it
 * ends. More games notifies the host at once.
 */
package com.dalvabex.taserstungunjoke;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class StartFragment extends Fragment implements View.OnClickListener {
    ImageView imageView1,imageView2;
    TextView textViewStart,textViewMoreGames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);

        textViewStart = rootView.findViewById(R.id.textViewStart);
        textViewMoreGames = rootView.findViewById(R.id.textViewMoreGames);
        // The font is read from the asset font.ttf on each call, once for each text view.
        textViewStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewMoreGames.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewStart.setOnClickListener(this);
        textViewMoreGames.setOnClickListener(this);

        imageView1=rootView.findViewById(R.id.imageView1);
        imageView2=rootView.findViewById(R.id.imageView2);
        // One Animation instance drives both images, so they scale in step.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        imageView1.startAnimation(animation);
        imageView2.startAnimation(animation);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException if the host activity does not implement
        // OnSelectedButtonListener.
        final OnSelectedButtonListener listener=(OnSelectedButtonListener) getActivity();
        switch (v.getId()) {
            case R.id.textViewStart: {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.trans);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The host receives onGameFragment as the animation begins and
                        // onStartFragmentSelected with 1 once it ends, so the screen change waits
                        // for the transition.
                        listener.onGameFragment(13,1,0);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listener.onStartFragmentSelected(1);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                imageView1.startAnimation(animation);
                imageView2.startAnimation(animation);

            }break;
            case R.id.textViewMoreGames:{
                // Code 2 is sent straight away with no animation, unlike Start, which sends 1
                // after its transition.
                listener.onStartFragmentSelected(2);
            }break;
        }

    }
}
