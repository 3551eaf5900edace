/*
 * Declares card operations that receive the target CardView on every call, so one implementation
 * can serve many cards: lifecycle, alpha, scale, position, visibility and animation, plus a
 * cancelAll that takes no card.
 */
package o;

import android.content.Context;

interface CardDelegate {
    void reset(CardView cardView);

    void start(CardView cardView);

    void stop(CardView cardView);

    float getAlpha(CardView cardView);

    void setAlpha(CardView cardView, float alpha);

    void setTranslationX(CardView cardView, float translationX);

    void setVisibility(CardView cardView, int visibility);

    float getScale(CardView cardView);

    void setScale(CardView cardView, float scale);

    void animate(CardView cardView, Context context, int duration, float scale, float alpha, float x);

    void cancelAll();
}
