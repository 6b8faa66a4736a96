// Stand-in for the User Messaging Platform's error, which no registry here serves.
package com.google.android.ump;

public class FormError {
}
