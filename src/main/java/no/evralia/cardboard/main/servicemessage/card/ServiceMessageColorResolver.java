/*
 * Maps a ServiceMessageType to the background drawable and title colour of a service message card.
 * Each public method asks a private switch for a resource id and loads it through ContextCompat,
 * with a fallback when the switch gives none.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;

public class ServiceMessageColorResolver {

  public static Drawable getMessageTypeDrawable(final Context context, final ServiceMessageType serviceMessageType) {
    final Drawable drawable;

    final Integer drawableId = getMessageTypeDrawableId(serviceMessageType);
    // No id means no background, so null is returned for a null type and for any type other than
    // CRITICAL or IMPORTANT.
    if (drawableId != null)
      drawable = ContextCompat.getDrawable(context, drawableId);
    else
      drawable = null;

    return drawable;
  }

  private static Integer getMessageTypeDrawableId(final ServiceMessageType serviceMessageType) {
    Integer drawableId = null;

    if (serviceMessageType != null) {
      // INFORMATION and any other type leave drawableId null.
      switch (serviceMessageType) {
        case CRITICAL:
          drawableId = R.drawable.bg_solid_line_red;
          break;
        case IMPORTANT:
          drawableId = R.drawable.bg_dottet_line_blue;
          break;
      }
    }

    return drawableId;
  }

  public static int getMessageTypeColor(final Context context, final ServiceMessageType serviceMessageType) {
    int messageTypeColor;

    final Integer messageTypeColorId = getMessageTypeColorId(serviceMessageType);
    // A null or unmapped type gets Color.WHITE instead of a resource colour.
    if (messageTypeColorId != null)
      messageTypeColor = ContextCompat.getColor(context, messageTypeColorId);
    else
      messageTypeColor = Color.WHITE;

    return messageTypeColor;
  }

  private static Integer getMessageTypeColorId(final ServiceMessageType serviceMessageType) {
    Integer colorId = null;

    if (serviceMessageType != null) {
      // IMPORTANT and INFORMATION share the blue colour, and only CRITICAL is red.
      switch (serviceMessageType) {
        case CRITICAL:
          colorId = R.color.red;
          break;
        case IMPORTANT:
          colorId = R.color.blue;
          break;
        case INFORMATION:
          colorId = R.color.blue;
          break;
      }
    }

    return colorId;
  }
}
