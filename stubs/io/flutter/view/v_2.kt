// Stand-in for a Flutter engine interface (obfuscated io.flutter.view.v_2) that the dead
// app/adapter/DelegatingAdapter implements.
package io.flutter.view

interface v_2
