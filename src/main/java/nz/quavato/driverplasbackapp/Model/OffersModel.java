/*
 * Offer type created from an offer text and a savings amount.
 */
package nz.quavato.driverplasbackapp.Model;

public class OffersModel {
    public OffersModel(String offer, int savings){

    }

    public void getOffer(){

    }

    public void getSavings(){

    }
}
