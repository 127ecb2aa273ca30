/*
 * Keeps the home screen's card list: callers add, update, look up and remove configs for header
 * image, service message, info, parking, charging, product and permit cards, and these calls go
 * through a CardViewListDataManager that holds the lists. The RecyclerView hooks read back from
 * that manager: getItemViewType and getItemCount delegate to it, onCreateViewHolder builds a
 * holder for each type, and onBindViewHolder fetches the matching config and hands it to the
 * holder. The parking, charging and service message listeners are passed to holders when they are
 * built, so they must be set before the RecyclerView creates those holders. Binding the header
 * stores its ImageView in the image config, and the alpha methods later measure that view to fade
 * the header as it scrolls away.
 */
package no.evralia.cardboard.main.home;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.active.ChargingCardConfigComparator;
import no.evralia.cardboard.main.charging.active.ChargingCardViewHolder;
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardRemoveListener;
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardView;
import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.home.config.CardViewListConfig;
import no.evralia.cardboard.main.home.config.ImageCardConfig;
import no.evralia.cardboard.main.home.config.InfoCardConfig;
import no.evralia.cardboard.main.home.config.PermitCardConfig;
import no.evralia.cardboard.main.home.config.parking.ChargingCardConfig;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfig;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfigComparator;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.main.home.config.product.ProductType;
import no.evralia.cardboard.main.home.config.servicemessage.ServiceMessageCardConfig;
import no.evralia.cardboard.main.home.data.CardViewListDataManager;
import no.evralia.cardboard.main.home.viewholder.FindParkingCardViewHolder;
import no.evralia.cardboard.main.home.viewholder.ImageViewHolder;
import no.evralia.cardboard.main.home.viewholder.InfoCardViewHolder;
import no.evralia.cardboard.main.home.viewholder.ParkingCardViewHolder;
import no.evralia.cardboard.main.home.viewholder.PermitCardViewHolder;
import no.evralia.cardboard.main.home.viewholder.ProductCardViewHolder;
import no.evralia.cardboard.main.home.viewholder.ServiceMessageViewHolder;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView;
import no.evralia.cardboard.main.parking.active.ActiveParkingListener;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitCardView;
import no.evralia.cardboard.main.product.view.FindParkingCardView;
import no.evralia.cardboard.main.product.view.ProductCardView;
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageActionListener;
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageCardView;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.view.InfoCardView;

import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_IMAGE_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_SERVICE_MESSAGE_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_INFO_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_PARKING_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_CHARGING_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_FIND_PARKING_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_PRODUCT_CARD;
import static no.evralia.cardboard.main.home.data.CardViewListDataManager.TYPE_PERMIT_CARD;

/**
 * RecyclerView adapter for the home screen cards. Each card type lives in its own list in
 * CardViewListDataManager, under its TYPE_ number, which doubles as the RecyclerView view type.
 */
public class CardViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owns every card config; it is built with this adapter and given its lists in the
     * constructor.
     */
    private final CardViewListDataManager listDataManager;
    /**
     * Raw Comparator handed to addOrUpdateItem for parking cards so the data manager can order
     * that list; the other add-or-update calls pass null instead.
     */
    private final Comparator parkingConfigComparator;
    /**
     * The three listener fields are read only in onCreateViewHolder; a setter called later changes
     * this field but not the reference each existing holder already received.
     */
    private ActiveParkingListener activeParkingListener;
    private ActiveChargeCardRemoveListener activeChargeCardRemoveListener;
    private ServiceMessageActionListener serviceMessageActionListener;
    /**
     * Ordering for the charging list, passed the same way as the parking comparator.
     */
    private final Comparator chargingConfigComparator;

    /**
     * Creates one list for each of the eight types that onCreateViewHolder can build, so each view
     * type it handles has a list to draw configs from.
     */
    CardViewListAdapter() {
        this.listDataManager = new CardViewListDataManager(this);

        listDataManager.createList(TYPE_IMAGE_CARD);
        listDataManager.createList(TYPE_SERVICE_MESSAGE_CARD);
        listDataManager.createList(TYPE_INFO_CARD);
        listDataManager.createList(TYPE_PARKING_CARD);
        listDataManager.createList(TYPE_CHARGING_CARD);
        listDataManager.createList(TYPE_FIND_PARKING_CARD);
        listDataManager.createList(TYPE_PRODUCT_CARD);
        listDataManager.createList(TYPE_PERMIT_CARD);

        this.parkingConfigComparator = new ParkingCardConfigComparator();
        this.chargingConfigComparator = new ChargingCardConfigComparator();
    }

    /**
     * Keeps at most one header config and picks one of four cases: a listed config plus a new one
     * replaces it, a listed config plus null removes it, no listed config plus a new one adds it,
     * and null on both sides does nothing. The comparison uses identity, so passing the same
     * instance again does nothing, while a distinct instance with equal contents still replaces
     * it.
     */
    void setHeaderCardConfig(ImageCardConfig newConfig) {
        CardViewListConfig currentConfig = listDataManager.getFirstInList(TYPE_IMAGE_CARD);
        if (currentConfig != null) {
            if (newConfig != null) {
                if (newConfig != currentConfig) {
                    listDataManager.replaceFirstInList(TYPE_IMAGE_CARD, newConfig);
                }
            } else {
                listDataManager.removeFirstInList(TYPE_IMAGE_CARD);
            }
        } else {
            if (newConfig != null) {
                listDataManager.addFirstInList(TYPE_IMAGE_CARD, newConfig);
            }
        }
    }

    void addInfoCard(InfoCardConfig config) {
        // Adds without a lookup or comparator, so calling this twice with the same config is left
        // to addItem to handle.
        listDataManager.addItem(TYPE_INFO_CARD, config, null);
    }

    void addOrUpdateServiceMessage(ServiceMessage serviceMessage) {
        // Looks up by messageId so a newer copy of the same message reuses the card already
        // listed.
        ServiceMessageCardConfig config = findServiceMessageConfig(serviceMessage);
        if (config == null) {
            config = new ServiceMessageCardConfig(serviceMessage);
        } else {
            // Mutates the listed config in place, so addOrUpdateItem receives the very instance
            // already in the list.
            config.serviceMessage = serviceMessage;
        }

        listDataManager.addOrUpdateItem(TYPE_SERVICE_MESSAGE_CARD, config, null);
    }

    void addOrUpdateParking(Parking parking) {
        // Wraps the parking in a new config on every call; the overload below takes a ready-made
        // config instead.
        ParkingCardConfig config = new ParkingCardConfig(parking);
        listDataManager.addOrUpdateItem(TYPE_PARKING_CARD, config, parkingConfigComparator);
    }

    void addOrUpdateParking(ParkingCardConfig config) {
        listDataManager.addOrUpdateItem(TYPE_PARKING_CARD, config, parkingConfigComparator);
    }

    void addOrUpdateCharging(ActiveCharge activeCharge) {
        ChargingCardConfig config = new ChargingCardConfig(activeCharge);
        listDataManager.addOrUpdateItem(TYPE_CHARGING_CARD, config, chargingConfigComparator);
    }

    void addOrUpdateCharging(ChargingCardConfig config) {
        listDataManager.addOrUpdateItem(TYPE_CHARGING_CARD, config, chargingConfigComparator);
    }

    void addOrUpdateProductCard(ProductCardConfig config) {
        listDataManager.addOrUpdateItem(TYPE_PRODUCT_CARD, config, null);
    }

    void addOrUpdateProductShopCard(List<ProductCardConfig> productCardConfigList) {
        // Drops every PRODUCT_SHOP product card before re-adding, so the shop cards end up exactly
        // as in the given list; an empty list just removes them.
        removeProductShopCard();
        for (ProductCardConfig cardConfig : productCardConfigList) {
            listDataManager.addOrUpdateItem(TYPE_PRODUCT_CARD, cardConfig, null);
        }
    }

    void removeProductShopCard() {
        listDataManager.removeProductType(ProductType.PRODUCT_SHOP);
    }

    /**
     * Removes each listed permit card whose permit ProductFacade.isCached no longer reports; with
     * no permit list it does nothing.
     */
    void syncRemovedPermits() {
        List<PermitCardConfig> listedPermitConfigs = listDataManager.getPermitConfigList();
        if (listedPermitConfigs != null) {
            for (PermitCardConfig config : listedPermitConfigs) {
                if (!ProductFacade.isCached(config.permit)) {
                    listDataManager.removeItem(TYPE_PERMIT_CARD, config);
                }
            }
        }
    }

    void addOrUpdatePermitCard(PermitCardConfig config) {
        listDataManager.addOrUpdateItem(TYPE_PERMIT_CARD, config, null);
    }

    void removeInfoCard(InfoCardConfig config) {
        listDataManager.removeItem(TYPE_INFO_CARD, config);
    }

    void removeParking(Parking parking) {
        // The lookup result goes straight to removeItem, and it is null when no parking card has
        // this parkingId.
        removeParking(findParkingConfig(parking));
    }

    private ParkingCardConfig findParkingConfig(Parking parking) {
        return findParkingConfig(parking.parkingId);
    }

    /**
     * Scans the parking list in order and returns the first config whose parking has an equal
     * parkingId, or null when the list is missing or nothing matches. Entries that are not
     * ParkingCardConfig are skipped; parkingId must be non-null because equals is called on it.
     */
    ParkingCardConfig findParkingConfig(@NonNull String parkingId) {
        List<CardViewListConfig> dataList = listDataManager.getList(TYPE_PARKING_CARD);

        if (dataList != null) {
            for (CardViewListConfig config : dataList) {
                if (config instanceof ParkingCardConfig) {
                    ParkingCardConfig parkingConfig = (ParkingCardConfig) config;
                    if (parkingId.equals(parkingConfig.parking.parkingId)) {
                        return parkingConfig;
                    }
                }
            }
        }
        return null;
    }

    private ServiceMessageCardConfig findServiceMessageConfig(ServiceMessage serviceMessage) {
        return findServiceMessageConfig(serviceMessage.messageId);
    }

    /**
     * Same linear scan as findParkingConfig, matching on serviceMessage.messageId within the
     * service message list.
     */
    private ServiceMessageCardConfig findServiceMessageConfig(@NonNull String messageId) {
        List<CardViewListConfig> dataList = listDataManager.getList(TYPE_SERVICE_MESSAGE_CARD);

        if (dataList != null) {
            for (CardViewListConfig config : dataList) {
                if (config instanceof ServiceMessageCardConfig) {
                    ServiceMessageCardConfig serviceMessageConfig = (ServiceMessageCardConfig) config;
                    if (messageId.equals(serviceMessageConfig.serviceMessage.messageId)) {
                        return serviceMessageConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Always returns a new list, empty rather than null when no service messages are listed.
     */
    List<ServiceMessage> getAllServiceMessages() {
        List<CardViewListConfig> dataList = listDataManager.getList(TYPE_SERVICE_MESSAGE_CARD);
        List<ServiceMessage> serviceMessageList = new ArrayList<>();

        if (dataList != null) {
            for (CardViewListConfig config : dataList) {
                if (config instanceof ServiceMessageCardConfig) {
                    serviceMessageList.add(((ServiceMessageCardConfig) config).serviceMessage);
                }
            }
        }
        return serviceMessageList;
    }


    void removeCharging(ActiveCharge activeCharge) {
        // As with parkings, a charge with no listed card hands null on to removeItem.
        removeCharging(findChargingConfig(activeCharge));
    }

    private ChargingCardConfig findChargingConfig(ActiveCharge activeCharge) {
        return findChargingConfig(activeCharge.getChargeId());
    }

    /**
     * Takes the reference string as a charge id and matches it against getChargeId.
     */
    ChargingCardConfig findChargingConfigFromRef(String chargingRef) {
        return findChargingConfig(chargingRef);
    }

    /**
     * Hugo's DebugLog logs this call's arguments, result and time in debug builds; the scan itself
     * mirrors findParkingConfig over the charging list.
     */
    @DebugLog
    private ChargingCardConfig findChargingConfig(@NonNull String chargingId) {
        List<CardViewListConfig> dataList = listDataManager.getList(TYPE_CHARGING_CARD);

        if (dataList != null) {
            for (CardViewListConfig config : dataList) {
                if (config instanceof ChargingCardConfig) {
                    ChargingCardConfig chargingConfig = (ChargingCardConfig) config;
                    if (chargingId.equals(chargingConfig.charging.getChargeId())) {
                        return chargingConfig;
                    }
                }
            }
        }
        return null;
    }

    private void removeCharging(ChargingCardConfig config) {
        listDataManager.removeItem(TYPE_CHARGING_CARD, config);
    }

    private void removeParking(ParkingCardConfig config) {
        listDataManager.removeItem(TYPE_PARKING_CARD, config);
    }

    void removePermit(Permit permit) {
        // A permit with no listed card passes null as the config to remove.
        listDataManager.removeItem(TYPE_PERMIT_CARD, findPermitConfig(permit));
    }

    void removeServiceMessage(ServiceMessage serviceMessage) {
        // When no listed config matches, a fresh config wrapping the message is built, so
        // removeItem always receives a non-null config.
        ServiceMessageCardConfig config = findServiceMessageConfig(serviceMessage);
        if (config == null) {
            config = new ServiceMessageCardConfig(serviceMessage);
        } else {
            config.serviceMessage = serviceMessage;
        }
        listDataManager.removeItem(TYPE_SERVICE_MESSAGE_CARD, config);
    }

    private PermitCardConfig findPermitConfig(Permit permit) {
        return findPermitConfig(permit.id);
    }

    private PermitCardConfig findPermitConfig(@NonNull String permitId) {
        List<CardViewListConfig> dataList = listDataManager.getList(TYPE_PERMIT_CARD);

        if (dataList != null) {
            for (CardViewListConfig config : dataList) {
                if (config instanceof PermitCardConfig) {
                    PermitCardConfig permitConfig = (PermitCardConfig) config;
                    if (permitId.equals(permitConfig.permit.id)) {
                        return permitConfig;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The number returned here is the viewType later given to onCreateViewHolder.
        return listDataManager.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Every card shares the card_list_item container, inflated without attaching; the
        // type-specific view is then added as its child.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_list_item, parent, false);

        if (viewType == TYPE_IMAGE_CARD) {
            v.addView(new ImageView(parent.getContext()));
            vh = new ImageViewHolder(v);
        } else if (viewType == TYPE_SERVICE_MESSAGE_CARD) {
            v.addView(new ServiceMessageCardView(parent.getContext()));
            vh = new ServiceMessageViewHolder(v, serviceMessageActionListener);
        } else if (viewType == TYPE_INFO_CARD) {
            v.addView(new InfoCardView(parent.getContext()));
            vh = new InfoCardViewHolder(v);
        } else if (viewType == TYPE_PARKING_CARD) {
            v.addView(new ActiveParkingCardView(parent.getContext()));
            vh = new ParkingCardViewHolder(v, activeParkingListener);
        } else if (viewType == TYPE_CHARGING_CARD) {
            v.addView(new ActiveChargeCardView(parent.getContext()));
            vh = new ChargingCardViewHolder(v, activeChargeCardRemoveListener);
        } else if (viewType == TYPE_FIND_PARKING_CARD) {
            v.addView(new FindParkingCardView(parent.getContext()));
            vh = new FindParkingCardViewHolder(v);
        } else if (viewType == TYPE_PRODUCT_CARD) {
            v.addView(new ProductCardView(parent.getContext()));
            vh = new ProductCardViewHolder(v);
        } else if (viewType == TYPE_PERMIT_CARD) {
            v.addView(new PermitCardView(parent.getContext()));
            vh = new PermitCardViewHolder(v);
        } else {
            // Any other type means getItemViewType returned a number this adapter has no view
            // for.
            throw new IllegalStateException("viewType not supported!");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Logs every bind at info level, including the holder's toString.
        Log.i("onBindViewHolder", "position = " + position + " holder = " + holder.toString());

        // Dispatch is on the holder's class rather than on getItemViewType, so the holder class
        // built in onCreateViewHolder decides which list the config is read from.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The header ignores position and always binds the first config in the image list.
            final ImageCardConfig imageCardConfig = getImageCardConfig();
            if (imageCardConfig == null) {
                throw new IllegalStateException("ImageCardConfig is not set! ImageViewHolder should not be in this list.");
            }
            imageViewHolder.setImageResource(imageCardConfig.drawableResource);
            // Stores the bound ImageView so reCalculateHeaderAlpha and delayedAlphaAdjustment can
            // measure it; a rebind points the config at the new holder's view.
            imageCardConfig.alphaView = imageViewHolder.getImageView();
            // Reapplies the last computed alpha so a recycled or rebound header keeps its fade
            // instead of showing fully opaque.
            if (imageCardConfig.adjustAlpha) {
                applyHeaderAlpha(imageCardConfig);
            }

        } else if (holder instanceof InfoCardViewHolder) {
            Log.i("onBindViewHolder", "InfoCardViewHolder");
            InfoCardViewHolder infoCardHolder = (InfoCardViewHolder) holder;
            // Passes the adapter-wide position together with the type, and casts the result to the
            // config class this holder expects.
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_INFO_CARD, position);
            infoCardHolder.setConfig((InfoCardConfig) cardConfig);
        } else if (holder instanceof ServiceMessageViewHolder) {
            Log.i("onBindViewHolder", "ServiceMessageViewHolder");
            ServiceMessageViewHolder serviceMessageViewHolder = (ServiceMessageViewHolder) holder;
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_SERVICE_MESSAGE_CARD, position);
            serviceMessageViewHolder.bindServiceMessageConfig((ServiceMessageCardConfig) cardConfig);
        } else if (holder instanceof ParkingCardViewHolder) {
            Log.i("onBindViewHolder", "ParkingCardViewHolder");
            ParkingCardViewHolder parkingCardHolder = (ParkingCardViewHolder) holder;
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_PARKING_CARD, position);
            parkingCardHolder.bindParkingConfig((ParkingCardConfig) cardConfig);
        } else if (holder instanceof ChargingCardViewHolder) {
            Log.i("onBindViewHolder", "ChargingCardViewHolder");
            ChargingCardViewHolder chargingCardHolder = (ChargingCardViewHolder) holder;
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_CHARGING_CARD, position);
            chargingCardHolder.bindChargingConfig((ChargingCardConfig) cardConfig);
        } else if (holder instanceof FindParkingCardViewHolder) {
            Log.i("onBindViewHolder", "FindParkingCardViewHolder");
            FindParkingCardViewHolder findParkingCardViewHolder = (FindParkingCardViewHolder) holder;
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_FIND_PARKING_CARD, position);
            findParkingCardViewHolder.setConfig((ProductCardConfig) cardConfig);
        } else if (holder instanceof ProductCardViewHolder) {
            Log.i("onBindViewHolder", "ProductCardViewHolder");
            ProductCardViewHolder productCardHolder = (ProductCardViewHolder) holder;
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_PRODUCT_CARD, position);
            productCardHolder.setConfig((ProductCardConfig) cardConfig);
        } else if (holder instanceof PermitCardViewHolder) {
            Log.i("onBindViewHolder", "PermitCardViewHolder");
            PermitCardViewHolder permitCardHolder = (PermitCardViewHolder) holder;
            CardViewListConfig cardConfig = listDataManager.getItem(TYPE_PERMIT_CARD, position);
            permitCardHolder.setConfig((PermitCardConfig) cardConfig);
        }
    }

    /**
     * Returns null when no header is listed; the cast assumes the image list holds only
     * ImageCardConfig, as setHeaderCardConfig puts there.
     */
    private ImageCardConfig getImageCardConfig() {
        CardViewListConfig config = listDataManager.getFirstInList(TYPE_IMAGE_CARD);
        return (ImageCardConfig) config;
    }

    @Override
    public int getItemCount() {
        // Equals the total across all card lists, as reported by the data manager.
        return listDataManager.getItemCount();
    }

    void setActiveParkingListener(ActiveParkingListener parkingListener) {
        this.activeParkingListener = parkingListener;
    }

    void setRemoveChargingListener(ActiveChargeCardRemoveListener activeChargeCardRemoveListener) {
        this.activeChargeCardRemoveListener = activeChargeCardRemoveListener;
    }

    void setServiceMessageActionListener(ServiceMessageActionListener serviceMessageActionListener) {
        this.serviceMessageActionListener = serviceMessageActionListener;
    }

    void clearDynamicContent() {
        // Both clear methods leave the choice of which configs go to the data manager.
        listDataManager.clearDynamicContent();
    }

    void clearPermitCards() {
        listDataManager.clearPermitCards();
    }

    /**
     * Computes the share of the header still on screen and stores it as currentAlpha; it does
     * nothing until a bind has set alphaView.
     */
    void reCalculateHeaderAlpha() {
        ImageCardConfig imageCardConfig = getImageCardConfig();
        if (imageCardConfig != null) {
            if (imageCardConfig.alphaView != null) {
                int headerHeight = imageCardConfig.alphaView.getHeight();

                Rect rect = new Rect();
                // getLocalVisibleRect fills rect in the view's own coordinates, so rect.top is how
                // many pixels are clipped off the top once the header scrolls up.
                imageCardConfig.alphaView.getLocalVisibleRect(rect);
                int visibleHeight = headerHeight - rect.top;

                // Only updates while the clipped amount lies between zero and the full height;
                // otherwise the last stored alpha stays.
                if (rect.top >= 0 && rect.top <= headerHeight) {
                    try {
                        // Integer arithmetic: with headerHeight 200 and rect.top 50, visibleHeight
                        // is 150, 150 * 100 / 200 = 75, and currentAlpha becomes 0.75; with
                        // rect.top 1 it gives 199 * 100 / 200 = 99, since the integer division
                        // truncates. A zero height makes 0 / 0 throw ArithmeticException, which is
                        // caught, so alpha stays unchanged.
                        double percent = visibleHeight * 100 / headerHeight;
                        imageCardConfig.currentAlpha = (float) percent / 100F;
                        // currentAlpha is stored even when adjustAlpha is false, but the view is
                        // only changed when it is true.
                        if (imageCardConfig.adjustAlpha) {
                            applyHeaderAlpha(imageCardConfig);
                        }
                    } catch (ArithmeticException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void applyHeaderAlpha(ImageCardConfig imageCardConfig) {
        imageCardConfig.alphaView.setAlpha(imageCardConfig.currentAlpha);
    }

    /**
     * Schedules recalculations on the header view, each interval milliseconds after the last,
     * stopping once the view's alpha reaches 1 or after the retry count passes 4. Starting from 0,
     * runs happen with counts 0 through 5, so at most six recalculations take place.
     */
    public void delayedAlphaAdjustment(int interval, int retryNumber) {
        ImageCardConfig imageCardConfig = getImageCardConfig();
        if (imageCardConfig != null) {
            if (imageCardConfig.alphaView != null) {
                // The lambda keeps the config found now, so later runs keep measuring that
                // config's alphaView even if the header config is replaced meanwhile.
                imageCardConfig.alphaView.postDelayed( () -> {
                        reCalculateHeaderAlpha();
                        if (retryNumber < 5) {
                            if (imageCardConfig.alphaView.getAlpha() < 1f) {
                                delayedAlphaAdjustment(interval, retryNumber + 1);
                            }
                        }
                    }, interval
                );
            }
        }
    }

    int getListPosition(CardViewListConfig config) {
        // Resolves the config's type first, so the data manager is asked about the list that type
        // owns.
        return listDataManager.getListPosition(getConfigType(config), config);
    }

    /**
     * Any unlisted config maps to 0, and the constructor creates no list for 0.
     */
    private int getConfigType(CardViewListConfig config) {
        // The instanceof checks run top to bottom, and the first class that matches decides the
        // type.
        return (config instanceof ImageCardConfig ? TYPE_IMAGE_CARD : config instanceof ServiceMessageCardConfig ? TYPE_SERVICE_MESSAGE_CARD
                : config instanceof InfoCardConfig ? TYPE_INFO_CARD : config instanceof ParkingCardConfig ? TYPE_PARKING_CARD
                : config instanceof ProductCardConfig ? TYPE_PRODUCT_CARD : config instanceof PermitCardConfig ? TYPE_PERMIT_CARD
                : config instanceof ChargingCardConfig ? TYPE_CHARGING_CARD : 0);
    }
}
