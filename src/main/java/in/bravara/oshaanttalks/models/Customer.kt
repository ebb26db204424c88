package `in`.bravara.oshaanttalks.models

/**
 * Only named as a type by RegisterActivity; it holds no fields.
 */
class Customer
