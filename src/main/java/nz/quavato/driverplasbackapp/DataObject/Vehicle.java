package nz.quavato.driverplasbackapp.DataObject;

/**
 * One booking row of the driver's booking lists, as Gson reads it: the field names are the JSON
 * keys.
 */
public class Vehicle {

    String booking_id, status, farmer_name, address, journeydate_time, name, driver_ratng, farmer_review;

    public String getBooking_id() {
        return booking_id;
    }

    public String getStatus() {
        return status;
    }

    public String getFarmer_name() {
        return farmer_name;
    }

    public String getAddress() {
        return address;
    }

    public String getJourneydate_time() {
        return journeydate_time;
    }

    public String getName() {
        return name;
    }

    public String getDriver_ratng() {
        return driver_ratng;
    }

    public String getFarmer_review() {
        return farmer_review;
    }
}
