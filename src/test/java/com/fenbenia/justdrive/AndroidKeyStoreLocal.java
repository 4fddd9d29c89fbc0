package com.fenbenia.justdrive;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

// Stand-in for the device's AndroidKeyStore, which Robolectric lacks: the AES keys that the app makes through
// KeyGenerator, kept in memory by their KeyGenParameterSpec alias, for the test JVM only.
public class AndroidKeyStoreLocal extends Provider {

	static final Map<String, SecretKey> CHEI = new HashMap<String, SecretKey>();

	AndroidKeyStoreLocal() {
		super("AndroidKeyStore", "1", "stand-in for the device's AndroidKeyStore");
		put("KeyStore.AndroidKeyStore", Depozit.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	// in place of any earlier copy: each Robolectric sandbox loads its own Android classes
	static void instaleaza() {
		Security.removeProvider("AndroidKeyStore");
		Security.addProvider(new AndroidKeyStoreLocal());
	}

	public static class Generator extends KeyGeneratorSpi {
		String alias;

		protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
			alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
		}

		protected void engineInit(SecureRandom random) {}

		protected void engineInit(int size, SecureRandom random) {}

		protected SecretKey engineGenerateKey() {
			byte[] cheie = new byte[32];
			new SecureRandom().nextBytes(cheie);
			CHEI.put(alias, new SecretKeySpec(cheie, "AES"));
			return CHEI.get(alias);
		}
	}

	public static class Depozit extends KeyStoreSpi {
		public Key engineGetKey(String alias, char[] parola) { return CHEI.get(alias); }
		public boolean engineContainsAlias(String alias) { return CHEI.containsKey(alias); }
		public boolean engineIsKeyEntry(String alias) { return CHEI.containsKey(alias); }
		public void engineDeleteEntry(String alias) { CHEI.remove(alias); }
		public Enumeration<String> engineAliases() { return Collections.enumeration(CHEI.keySet()); }
		public int engineSize() { return CHEI.size(); }
		public void engineLoad(InputStream in, char[] parola) {}
		public void engineStore(OutputStream out, char[] parola) {}
		public Certificate[] engineGetCertificateChain(String alias) { return null; }
		public Certificate engineGetCertificate(String alias) { return null; }
		public Date engineGetCreationDate(String alias) { return null; }
		public void engineSetKeyEntry(String alias, Key cheie, char[] parola, Certificate[] lant) { throw new UnsupportedOperationException(); }
		public void engineSetKeyEntry(String alias, byte[] cheie, Certificate[] lant) { throw new UnsupportedOperationException(); }
		public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
		public boolean engineIsCertificateEntry(String alias) { return false; }
		public String engineGetCertificateAlias(Certificate cert) { return null; }
	}
}
