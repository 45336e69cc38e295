// Stand-in for Cognito code delivery details: where the user's codes go (destination, medium, attribute).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserCodeDeliveryDetails {
    private final String destination;
    private final String deliveryMedium;
    private final String attributeName;

    CognitoUserCodeDeliveryDetails(String destination, String deliveryMedium, String attributeName) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
        this.attributeName = attributeName;
    }

    @Override
    public String toString() {
        return "{destination=" + destination + ", deliveryMedium=" + deliveryMedium + ", attributeName=" + attributeName + "}";
    }
}
