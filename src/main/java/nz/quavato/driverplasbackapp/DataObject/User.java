package nz.quavato.driverplasbackapp.DataObject;

/**
 * The screens only declare fields of this type.
 */
public class User {
}
