/*
 * Drives a twelve-cell numeric keypad in a RecyclerView: cells 0–8 are digits 1–9, cell 9 is
 * submit, cell 10 is digit 0 and cell 11 is delete. Each key's handler reaches a PinLockView
 * through the object stored in the matching listener field. It then edits that view's pin string,
 * its indicator and its listener calls directly. filledCount, written back by these handlers,
 * decides whether the delete key shows when rebound, so the handlers refresh the last cell
 * whenever the pin moves between empty and non-empty. style must be set before any key view is
 * created or bound.
 */
package app.pinlock.keypad;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.external.pinlockview.PinLockView;

public class PinPadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int[] keypadNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
    public KeypadStyle style;
    /**
     * Number of digits entered, as last written by the key handlers; 0 hides the delete key when
     * that cell is bound.
     */
    public int filledCount;
    /**
     * When set, these must be PinLockView handler instances, because the click handlers cast to
     * them; while one is null, taps on its key do nothing.
     */
    public NumberListener numberListener;
    public DeleteListener deleteListener;
    public SubmitListener submitListener;

    public PinPadAdapter(Context context) {
        // insert blank item
        keypadNumbers = insertBlankKey(keypadNumbers);
    }

    /**
     * Copies the first nine keys, then at index 9 writes -1 and moves the tenth key to index 10,
     * so the array grows by one. The default keys become 1 to 9, -1, 0: index 10 holds digit 0 and
     * index 9 a placeholder.
     */
    public final int[] insertBlankKey(int[] keypadNumbers) {
        int[] newKeys = new int[keypadNumbers.length + 1];
        for (int i = 0; i < keypadNumbers.length; i++) {
            if (i < 9) {
                newKeys[i] = keypadNumbers[i];
            } else {
                newKeys[i] = -1;
                newKeys[i + 1] = keypadNumbers[i];
            }

        }
        return newKeys;
    }

    /**
     * Position 11 is type 1 (delete), position 9 is type 2 (submit) and every other position is
     * type 0 (digit). onCreateViewHolder and onBindViewHolder branch on these same codes.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 11)
            return 1;
        else if (position == 9)
            return 2;
        else
            return 0;
    }

    @Override
    public int getItemCount() {
         // 10 digits, the submit key and the delete key
        return 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.layout_number_item, parent, false);
            viewHolder = new NumberViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = inflater.inflate(R.layout.layout_submit_item, parent, false);
            viewHolder= new SubmitViewHolder(itemView);
        }  else {
            View itemView = inflater.inflate(R.layout.layout_delete_item, parent, false);
            viewHolder= new DeleteViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Digit cells sit only at positions 0–8 and 10, so keypadNumbers[position] yields 1–9 and
        // 0. The digit is also stored as the button tag for the click handler.
        if (holder.mItemViewType == 0) {
            NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
            if (position == 9)
                numberViewHolder.button.setVisibility(View.GONE);
            else {
                numberViewHolder.button.setText(String.valueOf(keypadNumbers[position]));
                numberViewHolder.button.setVisibility(View.VISIBLE);
                numberViewHolder.button.setTag(keypadNumbers[position]);
            }

            // Without a style, the layout's own look is kept. Otherwise the text size is applied
            // in raw pixels and the button becomes a square of buttonSize.
            if (style != null) {
                numberViewHolder.button.setTextColor(style.textColor);
                if (style.buttonBackground != null) {
                    numberViewHolder.button.setBackground(style.buttonBackground);
                }
                numberViewHolder.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(style.getButtonSize(), style.getButtonSize());
                numberViewHolder.button.setLayoutParams(layoutParams);
            }
        } else if (holder.mItemViewType == 1) {
            DeleteViewHolder deleteViewHolder = (DeleteViewHolder) holder;
            // Hidden while deletion is disabled or no digit is entered. The digit and delete
            // handlers rebind this cell when the pin length crosses between 0 and 1, which is what
            // toggles it.
            if (!style.isShowDelete() || filledCount <= 0) {
                deleteViewHolder.buttonImage.setVisibility(View.GONE);
            } else {
                deleteViewHolder.buttonImage.setVisibility(View.VISIBLE);
                if (style.getDeleteIcon() != null)
                    deleteViewHolder.buttonImage.setImageDrawable(style.getDeleteIcon());
                // SRC_ATOP tints the icon's opaque pixels with the digit text color.
                deleteViewHolder.buttonImage.setColorFilter(style.textColor, PorterDuff.Mode.SRC_ATOP);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(style.getDeleteIconSize(), style.getDeleteIconSize());
                deleteViewHolder.buttonImage.setLayoutParams(layoutParams);
            }
        } else if (holder.mItemViewType == 2) {
            SubmitViewHolder submitViewHolder = (SubmitViewHolder) holder;
            if (!style.isShowSubmit()) {
                submitViewHolder.buttonImage.setVisibility(View.GONE);
            } else {
                submitViewHolder.buttonImage.setVisibility(View.VISIBLE);
                if (style.getSubmitIcon() != null)
                    submitViewHolder.buttonImage.setImageDrawable(style.getSubmitIcon());

                submitViewHolder.buttonImage.setColorFilter(style.textColor, PorterDuff.Mode.SRC_ATOP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(style.getSubmitIconSize(), style.getSubmitIconSize());
                submitViewHolder.buttonImage.setLayoutParams(layoutParams);
            }
        }
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        public NumberViewHolder(View v) {
            super(v);
            button = (Button) v.findViewById(R.id.button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (numberListener != null) {
                        // The tag set in onBindViewHolder carries this cell's digit.
                        int keyValue = (Integer) view.getTag();
                        PinLockView pinLockView = ((PinLockView.PinNumberHandler) numberListener).pinLockView;
                        // There are three cases: a short pin grows, a full pin that is not kept
                        // restarts, and a kept full pin is only reported again. With pin length 4,
                        // "123" plus a tap on 4 becomes "1234" and fires onPinComplete("1234");
                        // "12" plus 4 fires onPinChanged(3, "124").
                        if (pinLockView.pin.length() < pinLockView.getPinLength()) {
                            pinLockView.pin = pinLockView.pin.concat(String.valueOf(keyValue));
                            if (pinLockView.hasPinIndicator()) {
                                pinLockView.pinIndicator.update(pinLockView.pin.length());
                            }
                            // Only the first digit moves filledCount from 0 to 1, so the delete
                            // cell is refreshed just then, not on every tap.
                            if (pinLockView.pin.length() == 1) {
                                pinLockView.adapter.filledCount = pinLockView.pin.length();
                                PinPadAdapter adapter = pinLockView.adapter;
                                // refresh the delete key
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                            if (pinLockView.pinListener != null) {
                                if (pinLockView.pin.length() == pinLockView.pinLength) {
                                    pinLockView.pinListener.onPinComplete(pinLockView.pin);
                                } else {
                                    pinLockView.pinListener.onPinChanged(pinLockView.pin.length(), pinLockView.pin);
                                }
                            }
                        } else if (!pinLockView.shouldKeepPin()) {
                            // A full pin that is not kept goes to resetPin, then the tapped digit
                            // is appended. The result is reported only through onPinChanged.
                            pinLockView.resetPin();
                            pinLockView.pin = pinLockView.pin.concat(String.valueOf(keyValue));
                            if (pinLockView.hasPinIndicator()) {
                                pinLockView.pinIndicator.update(pinLockView.pin.length());
                            }
                            if (pinLockView.pinListener != null) {
                                pinLockView.pinListener.onPinChanged(pinLockView.pin.length(), pinLockView.pin);
                            }
                        } else if (pinLockView.pinListener != null) {
                            // A kept full pin stays unchanged; the tap just reports it as complete
                            // again.
                            pinLockView.pinListener.onPinComplete(pinLockView.pin);
                        }
                    }
                }
            });
        }
    }

    public class DeleteViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout button;
        public ImageView buttonImage;

        public DeleteViewHolder(View v) {
            super(v);
            button = (LinearLayout) v.findViewById(R.id.button);
            buttonImage = (ImageView) v.findViewById(R.id.buttonImage);
            // Handlers are attached only if, when this holder is created, deletion is enabled and
            // filledCount is above 0. A holder created otherwise has no click, long-click or touch
            // handling.
            if (style.showDelete && filledCount > 0) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteListener != null) {
                            PinLockView pinLockView = ((PinLockView.PinDeleteHandler) deleteListener).pinLockView;
                            if (pinLockView.pin.length() > 0) {
                                // Drops the last digit: "123" becomes "12" and onPinChanged(2,
                                // "12") follows. Removing the only digit sets filledCount to 0 and
                                // refreshes the delete cell so it hides. Then, if a listener is
                                // set, onClear is reported and onPinCleared is called.
                                pinLockView.pin = pinLockView.pin.substring(0, pinLockView.pin.length() - 1);
                                if (pinLockView.hasPinIndicator()) {
                                    pinLockView.pinIndicator.update(pinLockView.pin.length());
                                }
                                if (pinLockView.pin.length() == 0) {
                                    pinLockView.adapter.filledCount = pinLockView.pin.length();
                                    PinPadAdapter adapter = pinLockView.adapter;
                                    // refresh the delete key
                                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                                }
                                if (pinLockView.pinListener != null) {
                                    if (pinLockView.pin.length() == 0) {
                                        pinLockView.pinListener.onClear();
                                        pinLockView.onPinCleared();
                                    } else {
                                        pinLockView.pinListener.onPinChanged(pinLockView.pin.length(), pinLockView.pin);
                                    }
                                }
                            } else if (pinLockView.pinListener != null) {
                                // On an already empty pin, only onClear is reported.
                                pinLockView.pinListener.onClear();
                            }
                        }
                    }
                });

                // A long press clears the whole pin through resetPin. Returning true consumes the
                // press, so the click handler does not also drop a digit.
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (deleteListener != null) {
                            PinLockView pinLockView = ((PinLockView.PinDeleteHandler) deleteListener).pinLockView;
                            pinLockView.resetPin();
                            if (pinLockView.pinListener != null) {
                                pinLockView.pinListener.onClear();
                            }
                        }
                        return true;
                    }
                });

                // Gives press feedback only. Returning false lets the click and long-click
                // handlers still receive the gesture.
                button.setOnTouchListener(new View.OnTouchListener() {

                    // The button's bounds in parent coordinates, captured on ACTION_DOWN, which
                    // comes before any ACTION_MOVE of the same gesture.
                    Rect imageRect;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            buttonImage.setColorFilter(style.iconTint);
                            imageRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        }

                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                            buttonImage.clearColorFilter();

                        // getX and getY are relative to the button, so adding its left and top
                        // puts the point in imageRect's parent coordinates. Sliding outside the
                        // button drops the tint.
                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                            if (!imageRect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY()))
                                buttonImage.clearColorFilter();

                        return false;
                    }
                });
            }
        }
    }

    public class SubmitViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout button;
        public ImageView buttonImage;

        public SubmitViewHolder(View v) {
            super(v);
            button = (LinearLayout) v.findViewById(R.id.submitButton);
            buttonImage = (ImageView) v.findViewById(R.id.submitButtonImage);
            // As with delete, the click handler exists only if showSubmit is true when the holder
            // is created.
            if (style.showSubmit) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (submitListener != null) {
                            PinLockView pinLockView = ((PinLockView.PinSubmitHandler) submitListener).pinLockView;
                            // An empty pin is never submitted.
                            if (pinLockView.pin.length() > 0 && pinLockView.pinListener != null) {
                                pinLockView.pinListener.onSubmit(pinLockView.pin);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Listeners
     */

    public interface DeleteListener {
    }

    /**
     * These marker interfaces have no methods. The handlers rely only on casting the stored
     * objects to PinLockView's handler classes.
     */
    public interface SubmitListener {
    }

    public interface NumberListener {
    }
}
