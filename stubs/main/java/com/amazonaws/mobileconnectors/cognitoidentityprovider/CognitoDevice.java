// Stand-in for the Cognito device: the stand-in pool tracks no devices, so sign-in hands null for it.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
