// Stand-in for the AWS caching Cognito credentials provider: the code only declares a field of this type.
package com.amazonaws.auth;

public class CognitoCachingCredentialsProvider {
}
