/*
 * Converts transport objects from the server into the app's domain model, and converts one action
 * type back into its transport form. toPermitShops walks shops, then their product groups,
 * products and variants. toPermits and toAquiredPermit map permits together with their actions,
 * subscription and receipt. Each list mapper returns null for a null array and a new list
 * otherwise, so an empty array yields an empty list and a missing nested array leaves the matching
 * domain field null. Missing or unlisted enum values become null or UNKNOWN, as set by the mapping
 * methods.
 */
package no.evralia.cardboard.main.product.comm;

import com.tortevio.aquarius.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.group.PermitCategoryType;
import no.evralia.cardboard.main.product.group.PermitProductGroup;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.permit.AquiredPermit;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitAction;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.permit.PermitReceipt;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.main.product.permit.Subscription;
import no.evralia.cardboard.transport.TPermit;
import no.evralia.cardboard.transport.TPermitAction;
import no.evralia.cardboard.transport.TPermitActionType;
import no.evralia.cardboard.transport.TPermitAquisitionResponse;
import no.evralia.cardboard.transport.TPermitCategory;
import no.evralia.cardboard.transport.TPermitCategoryType;
import no.evralia.cardboard.transport.TPermitProduct;
import no.evralia.cardboard.transport.TPermitProductGroup;
import no.evralia.cardboard.transport.TPermitReceipt;
import no.evralia.cardboard.transport.TPermitShop;
import no.evralia.cardboard.transport.TProductVariant;
import no.evralia.cardboard.transport.TSubscription;
import no.evralia.cardboard.utils.date.DateParser;

public class PermitShopMarshaller {

    /**
     * Entry point for the shop listing: each TPermitShop becomes one PermitShop, in array order.
     * shopType is mapped with shop set to true, so a missing or unlisted type stays null instead
     * of becoming UNKNOWN.
     */
    static List<PermitShop> toPermitShops(TPermitShop[] tPermitShops) {
        List<PermitShop> permitShops = null;
        if (tPermitShops != null) {
            permitShops = new ArrayList<>();
            for (TPermitShop tShop : tPermitShops) {
                PermitShop permitShop = new PermitShop();
                permitShop.productGroups = toPermitProductGroups(tShop.productGroups);
                permitShop.shopType = toPermitCategoryType(tShop.shopType, true);
                permitShop.startActionText = tShop.startActionText;
                permitShops.add(permitShop);
            }
        }
        return permitShops;
    }

    /**
     * Each transport group becomes one PermitProductGroup, in order. Its category goes through
     * toPermitCategory and may be null.
     */
    private static List<PermitProductGroup> toPermitProductGroups(TPermitProductGroup[] tPermitProductsGroups) {
        List<PermitProductGroup> permitProductGroups = null;
        if (tPermitProductsGroups != null) {
            permitProductGroups = new ArrayList<>();
            for (TPermitProductGroup tGroup : tPermitProductsGroups) {
                PermitProductGroup productGroup = new PermitProductGroup();
                productGroup.category = toPermitCategory(tGroup.category);
                // A group without products keeps products null, and ProductAdapter counts a null
                // list as zero rows.
                if (tGroup.products != null) {
                    productGroup.products = toPermitProducts(tGroup.products);
                }
                permitProductGroups.add(productGroup);
            }
        }
        return permitProductGroups;
    }

    private static List<PermitProduct> toPermitProducts(TPermitProduct[] tPermitProducts) {
        List<PermitProduct> permitProducts = null;
        if (tPermitProducts != null) {
            permitProducts = new ArrayList<>();
            for (TPermitProduct tProduct : tPermitProducts) {
                PermitProduct permitProduct = toPermitProduct(tProduct);
                if (permitProduct != null) {
                    permitProducts.add(permitProduct);
                }
            }
        }
        return permitProducts;
    }

    /**
     * Expects a non-null tProduct. variants come from toProductVariants and are null when the
     * transport array is null.
     */
    private static PermitProduct toPermitProduct(TPermitProduct tProduct) {
        PermitProduct permitProduct = new PermitProduct();
        permitProduct.providerId = tProduct.providerId;
        permitProduct.name = tProduct.name;
        permitProduct.description = tProduct.description;
        permitProduct.variants = toProductVariants(tProduct.variants);
        return permitProduct;
    }

    /**
     * Returns null for a null category. Otherwise the type is mapped with shop set to false, so an
     * unlisted or missing type becomes UNKNOWN.
     */
    public static PermitCategory toPermitCategory(TPermitCategory tCategory) {
        PermitCategory category = null;
        if (tCategory != null) {
            category = new PermitCategory();
            category.name = tCategory.name;
            category.type = toPermitCategoryType(tCategory.type, false);
            category.startActionText = tCategory.startActionText;
            category.aquireActionText = tCategory.aquireActionText;
        }
        return category;
    }

    /**
     * Follows the same null-in, null-out rule as the other list mappers. Each element goes through
     * toPermit, so a null element in the array throws NullPointerException there.
     */
    static List<Permit> toPermits(TPermit[] tPermits) {
        List<Permit> permits = null;
        if (tPermits != null) {
            permits = new ArrayList<>();
            for (TPermit tPermit : tPermits) {
                Permit permit = toPermit(tPermit);
                if (permit != null) {
                    permits.add(permit);
                }
            }
        }
        return permits;
    }

    /**
     * The shop flag changes only the fallback. A null value, or any value not listed in the
     * switch, gives null for shops and UNKNOWN for categories and permits. For example, a shop
     * whose shopType is missing gets shopType null, while a permit with a missing categoryType
     * gets UNKNOWN.
     */
    private static PermitCategoryType toPermitCategoryType(TPermitCategoryType tCategoryType, boolean shop) {
        if (tCategoryType != null) {
            switch (tCategoryType) {
                case STUDDED_TIRES_TICKET:
                    return PermitCategoryType.STUDDED_TIRES_TICKET;
                case AUTOPARK:
                    return PermitCategoryType.AUTOPARK;
                case CRAFTSMAN_PERMIT:
                    return PermitCategoryType.CRAFTSMAN_PERMIT;
                case RESIDENT_PERMIT:
                    return PermitCategoryType.RESIDENT_PERMIT;
                case COMPANY_PERMIT:
                    return PermitCategoryType.COMPANY_PERMIT;
                case PERMIT:
                    return PermitCategoryType.PERMIT;
                case PARKING:
                    return PermitCategoryType.PARKING;
                case CHARGING:
                    return PermitCategoryType.CHARGING;
                case BIKE_PARKING:
                    return PermitCategoryType.BIKE_PARKING;
                default:
                    break;
            }
        }
        return shop ? null : PermitCategoryType.UNKNOWN;
    }

    private static List<ProductVariant> toProductVariants(TProductVariant[] tVariants) {
        List<ProductVariant> variants = null;
        if (tVariants != null) {
            variants = new ArrayList<>();
            for (TProductVariant tVar : tVariants) {
                ProductVariant variant = toProductVariant(tVar);
                if (variant != null) {
                    variants.add(variant);
                }
            }
        }
        return variants;
    }

    /**
     * Reads tVariant.availability without a null check, so each variant must carry an availability
     * object. itemsInStock feeds availability and inStock feeds inStock. The id goes to the
     * constructor, and the form fields are converted by InputFieldMarshaller.
     */
    private static ProductVariant toProductVariant(TProductVariant tVariant) {
        ProductVariant productVariant = new ProductVariant(tVariant.id);
        productVariant.scope = tVariant.scope;
        productVariant.priceCents = tVariant.priceCents;
        productVariant.description = tVariant.description;
        productVariant.termsUrl = tVariant.termsUrl;
        productVariant.availability = tVariant.availability.itemsInStock;
        productVariant.inStock = tVariant.availability.inStock;
        productVariant.inputFieldDefinitions = InputFieldMarshaller.toInputDefinitions(tVariant.formFields);
        return productVariant;
    }

    /**
     * tResponse itself must be non-null. A response without a permit gives null even if it carries
     * a receipt. With a permit, the receipt is mapped separately and may still be null.
     */
    static AquiredPermit toAquiredPermit(TPermitAquisitionResponse tResponse) {
        AquiredPermit aquiredPermit = null;
        if (tResponse.permit != null) {
            aquiredPermit = new AquiredPermit();
            aquiredPermit.permit = toPermit(tResponse.permit);
            aquiredPermit.permitReceipt = toPermitReceipt(tResponse.receipt);
        }
        return aquiredPermit;
    }

    private static PermitReceipt toPermitReceipt(TPermitReceipt tPermitReceipt) {
        PermitReceipt receipt = null;
        if (tPermitReceipt != null) {
            // A receipt needs both a non-empty title and a non-empty message. With the title
            // "Paid" and an empty message, the result is null.
            if (StringUtils.notEmpty(tPermitReceipt.title) && StringUtils.notEmpty(tPermitReceipt.message)) {
                receipt = new PermitReceipt();
                receipt.permitReceiptTitle = tPermitReceipt.title;
                receipt.permitReceiptMessage = tPermitReceipt.message;
            }
        }
        return receipt;
    }

    /**
     * Maps one permit field by field. validFrom and expiresAt go through DateParser, the transport
     * warningMessage is stored as errorMessage, and a missing category type falls back to UNKNOWN.
     * tPermit must be non-null.
     */
    static Permit toPermit(TPermit tPermit) {
        Permit permit = new Permit();
        permit.id = tPermit.id;
        permit.permitCategoryType = toPermitCategoryType(tPermit.categoryType, false);
        permit.permitCategoryName = tPermit.categoryName;
        permit.name = tPermit.name;
        permit.scope = tPermit.scope;
        permit.inputFieldDefinitions = InputFieldMarshaller.toInputDefinitions(tPermit.formFields);
        permit.validFrom = DateParser.parseDateTime(tPermit.validFrom);
        permit.expiresAt = DateParser.parseDateTime(tPermit.expiresAt);
        permit.actions = toPermitActions(tPermit.actions);
        permit.errorMessage = tPermit.warningMessage;
        permit.subscription = toDomainSubscription(tPermit.subscription);
        return permit;
    }

    private static Subscription toDomainSubscription(TSubscription tSubscription) {
        Subscription subscription = null;
        if (tSubscription != null) {
            subscription = new Subscription();
            // A Subscription is created whenever the transport has one, but its expiresAt stays
            // unset when the transport value is null. DateParser is called here only with a
            // present date.
            if (tSubscription.expiresAt != null) {
                subscription.expiresAt = DateParser.parseDateTime(tSubscription.expiresAt);
            }
        }
        return subscription;
    }

    /**
     * Every transport action yields one PermitAction, in the same order. An action whose type is
     * missing or not listed keeps type null.
     */
    private static List<PermitAction> toPermitActions(TPermitAction[] tActionsArray) {
        List<PermitAction> permitActions = null;
        if (tActionsArray != null) {
            permitActions = new ArrayList<>();
            for (TPermitAction tAction : tActionsArray) {
                permitActions.add(toPermitAction(tAction));
            }
        }
        return permitActions;
    }

    private static PermitAction toPermitAction(TPermitAction tAction) {
        PermitAction permitAction = new PermitAction();
        permitAction.type = toPermitActionType(tAction.type);
        permitAction.name = tAction.name;
        return permitAction;
    }

    /**
     * Any type that is missing or not listed in the switch gives null rather than a fallback
     * constant.
     */
    private static PermitActionType toPermitActionType(TPermitActionType tType) {
        if (tType != null) {
            switch (tType) {
                case EDIT:
                    return PermitActionType.EDIT;
                case CANCEL:
                    return PermitActionType.CANCEL;
                case DELETE:
                    return PermitActionType.DELETE;
                case UNLOCK:
                    return PermitActionType.UNLOCK;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Reverse of toPermitActionType, used when building requests. actionType must be non-null,
     * since a switch on a null enum throws NullPointerException. Any constant not listed yields
     * null.
     */
    static TPermitActionType toTransportPermitActionType(PermitActionType actionType) {
        TPermitActionType type;
        switch (actionType) {
            case EDIT:
                type = TPermitActionType.EDIT;
                break;
            case CANCEL:
                type = TPermitActionType.CANCEL;
                break;
            case DELETE:
                type = TPermitActionType.DELETE;
                break;
            case UNLOCK:
                type = TPermitActionType.UNLOCK;
                break;
            default:
                type = null;
                break;
        }
        return type;
    }
}
