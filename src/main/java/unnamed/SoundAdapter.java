/*
 * Binds SoundItem rows to the item_sound layout. Each row shows the title in the given typeface,
 * coloured pink while the item's playing flag is set, and the date in the locale's default
 * date-time format. Taps and long presses are passed to an OnSoundListener, which must be set
 * before a row is touched. The adapter only reads the playing flag, so a caller sets it on the
 * SoundItem and then refreshes the adapter to recolour the rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.almefen.effects.changer.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class SoundAdapter extends ArrayAdapter<SoundItem> {

	public interface OnSoundListener {

		void onSoundClick(SoundItem sound);

		void onSoundLongClick(SoundItem sound);
	}

	private final Typeface typeface;
	/**
	 * Null until setOnSoundListener is called; the click handlers use it without a check.
	 */
	private OnSoundListener listener;

	public SoundAdapter(Context context, ArrayList<SoundItem> sounds, Typeface typeface) {
		super(context, R.layout.item_sound, sounds);
		this.typeface = typeface;
	}

	public void setOnSoundListener(OnSoundListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one and inflates a new row only when none is
		// available.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sound, parent, false);
		}
		final SoundItem sound = getItem(position);
		TextView titleText = convertView.findViewById(R.id.tv_title);
		titleText.setText(sound.getTitle());
		titleText.setTypeface(typeface);
		// The colour is set on every bind, because a recycled row still has the colour from the
		// item it last showed.
		titleText.setTextColor(getContext().getResources().getColor(sound.isPlaying() ? R.color.pink : R.color.black_text));
		TextView dateText = convertView.findViewById(R.id.tv_date);
		dateText.setText(DateFormat.getDateTimeInstance().format(sound.getDate()));
		// Listeners are attached again on every bind, so a recycled row reports the item now at
		// this position and not the item it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSoundClick(sound);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				listener.onSoundLongClick(sound);
				// Returning true consumes the long press, so no tap is also fired when the finger
				// lifts.
				return true;
			}
		});
		return convertView;
	}
}
