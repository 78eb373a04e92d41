package nz.co.obnelio.android.library.managers.creditcard;

/**
 * ccType only tries the constants declared before InvalidCard, in this order.
 */
public enum ZMCreditCardType {
    Visa,
    MasterCard,
    AMEX,
    Discover,
    DinersClub,

    // Defines a TaxiCharge credit card
    TaxiCharge,

    InvalidCard,
    TooShort
}
