/*
 * Gives Bouncy Castle's PasswordFinder the stored char array, returning the same array on every
 * call.
 */
package fe.pki;

import org.bouncycastle.openssl.PasswordFinder;

class Password implements PasswordFinder{
  char[] password;
  
  Password(char[] password){
    this.password = password;
  }

  public char[] getPassword(){
    return password;
  } 
}
