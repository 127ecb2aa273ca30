/*
 * A LinearLayout card that shows one service message and acts as the view side of
 * ServiceMessageContract. Construction inflates the service_message_card layout, binds its child
 * views with ButterKnife, loads the default action text and creates a ServiceMessagePresenter for
 * this card. The message and the action listener are passed straight to the presenter, which calls
 * back into the setters here to fill in the title, description, colours and button states. The two
 * button clicks are forwarded to the presenter the same way.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.servicemessage.ServiceMessageCardConfig;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ServiceMessageCardView extends LinearLayout implements ServiceMessageContract.View {

    @BindView(R.id.service_message_container)
    RelativeLayout serviceMessageContainer;

    @BindView(R.id.service_message_separator)
    View separatorView;

    @BindView(R.id.service_message_header_text)
    TextView titleView;

    @BindView(R.id.service_message_body_text)
    TextView descriptionView;

    @BindView(R.id.service_message_action_button)
    BorderlessProgressButton actionButton;

    @BindView(R.id.service_message_close_button)
    BorderlessProgressButton closeButton;

    /**
     * Created last in init, so any setter it calls finds the views already bound.
     */
    private ServiceMessagePresenter serviceMessagePresenter;
    /**
     * Kept so the colour resolver can load drawables and colours later.
     */
    private Context context;

    /**
     * Read once from string resources, so setActionButtonDefaultText does not look it up each
     * time.
     */
    private String actionButtonDefaultText;

    public ServiceMessageCardView(Context context) {
        super(context);
        init(context);
    }

    public ServiceMessageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceMessageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, which looks up the children by id under this
     * view and fails on a missing required one. The presenter comes last.
     */
    private void init(Context context) {
        this.context = context;
        inflateLayout(context);
        ButterKnife.bind(this);
        initText(context);
        serviceMessagePresenter = new ServiceMessagePresenter(this);
    }

    private void initText(final Context context) {
        actionButtonDefaultText = context.getString(R.string.service_message_action_default_text);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.service_message_card, this, true);
    }

    /**
     * Only the config's serviceMessage is used. The presenter decides what to show from it.
     */
    public void bindFromConfig(final ServiceMessageCardConfig config) {
        serviceMessagePresenter.setServiceMessage(config.serviceMessage);
    }

    public void setServiceMessageActionListener(final ServiceMessageActionListener serviceMessageActionListener) {
        serviceMessagePresenter.setServiceMessageActionListener(serviceMessageActionListener);
    }

    @Override
    public void setServiceMessageTitle(String titleText) {
        titleView.setText(titleText);
    }

    @Override
    public void setServiceMessageDescription(String descriptionText) {
        descriptionView.setText(descriptionText);
    }

    @Override
    public void setBackgroundForMessageType(ServiceMessageType messageType) {
        // For types with no drawable, such as INFORMATION or null, this gets null, which clears
        // the container background.
        final Drawable messageTypeDrawable = ServiceMessageColorResolver.getMessageTypeDrawable(context, messageType);
        serviceMessageContainer.setBackground(messageTypeDrawable);
    }

    @Override
    public void setTitleTextColor(ServiceMessageType messageType) {
        // A null or unmapped type falls back to white.
        final int messageTypeColor = ServiceMessageColorResolver.getMessageTypeColor(context, messageType);
        titleView.setTextColor(messageTypeColor);
    }

    @Override
    public void setActionButtonText(String buttonText) {
        actionButton.setText(buttonText);
    }

    @Override
    public void setActionButtonDefaultText() {
        actionButton.setText(actionButtonDefaultText);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
     */
    @Override
    public void setCloseButtonVisibility(boolean isVisible) {
        if (isVisible)
            closeButton.setVisibility(VISIBLE);
        else
            closeButton.setVisibility(GONE);
    }

    @Override
    public void setActionButtonVisibility(boolean isVisible) {
        if (isVisible)
            actionButton.setVisibility(VISIBLE);
        else
            actionButton.setVisibility(GONE);
    }

    /**
     * Despite the name, this toggles the separator view, not a button.
     */
    @Override
    public void setSeparatorButtonVisibility(boolean isVisible) {
        if (isVisible)
            separatorView.setVisibility(VISIBLE);
        else
            separatorView.setVisibility(GONE);
    }

    /**
     * The ButterKnife binding calls this through a debouncing click listener on the action button.
     */
    @OnClick(R.id.service_message_action_button)
    public void executeServiceMessageAction() {
        serviceMessagePresenter.executeServiceMessageAction();
    }

    @OnClick(R.id.service_message_close_button)
    public void removeServiceMessageCard() {

        serviceMessagePresenter.removeServiceMessageCard();
    }
}
