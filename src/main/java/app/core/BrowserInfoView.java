/*
 * A list row view that inflates its own layout and exposes setters for icon, title, default badge
 * and a status line. setBrowserEnabled switches the status between checked and not-checked text,
 * color and shield icon together.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvania.hero.R;

public class BrowserInfoView extends RelativeLayout
{
  private ImageView icon;
  private TextView title;
  private View defaultBadge;
  private ImageView statusIcon;
  private TextView statusText;

  public BrowserInfoView(Context context)
  {
    this(context, null);
  }

  public BrowserInfoView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public BrowserInfoView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    // Keeps rows at least the dp72 dimension tall even if the content is shorter.
    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp72));

    // Inflates with this view as parent, so the children attach directly; the lookups below depend
    // on this having run.
    LayoutInflater.from(context).inflate(R.layout.widget_browser_info, this);
    icon = (ImageView) findViewById(R.id.browser_icon);
    title = (TextView) findViewById(R.id.browser_title);
    defaultBadge = findViewById(R.id.is_browser_default);
    statusText = (TextView) findViewById(R.id.browser_status);
    statusIcon = (ImageView) findViewById(R.id.browser_status_icon);
  }

  public void setBrowserIconDrawable(Drawable iconDrawable)
  {
    icon.setImageDrawable(iconDrawable);
  }

  public void setBrowserTitle(CharSequence browserTitle)
  {
    title.setText(browserTitle);
  }

  /**
   * true shows the checked message in the primary color with a tick shield; false shows the
   * not-checked message in the error color with an exclamation shield.
   */
  public void setBrowserEnabled(boolean enabled)
  {
    if (enabled)
    {
      statusText.setText(R.string.str_links_checked_status_msg);
      statusText.setTextColor(getResources().getColor(R.color.kis_primary_color));
      statusIcon.setImageResource(R.drawable.shield_tick);
    }
    else
    {
      statusText.setText(R.string.str_links_not_checked_status_msg);
      statusText.setTextColor(getResources().getColor(R.color.kis_error));
      statusIcon.setImageResource(R.drawable.shield_excl);
    }
  }

  public void setDefault(boolean isDefault)
  {
    // GONE rather than INVISIBLE, so a row without the badge does not reserve its space.
    defaultBadge.setVisibility(isDefault ? View.VISIBLE : View.GONE);
  }
}
