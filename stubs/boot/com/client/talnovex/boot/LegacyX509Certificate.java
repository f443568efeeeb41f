// Host side (the device's TLS): Android still gives SSLSession.getPeerCertificateChain(), which the
// app's RestClient reads to check the server's chain. It builds javax.security.cert certificates
// through the class named by the security property cert.provider.x509v1 (stubs/java.security); the
// JDK no longer ships one, so this one wraps the certificate the JDK parses. It is on the boot class
// path (surefire argLine) because the JDK loads it from there.
package com.client.talnovex.boot;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.Date;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

public class LegacyX509Certificate extends X509Certificate {
    private final java.security.cert.X509Certificate cert;

    public LegacyX509Certificate(byte[] encoded) throws CertificateException {
        this(new ByteArrayInputStream(encoded));
    }

    public LegacyX509Certificate(InputStream in) throws CertificateException {
        try {
            cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(in);
        } catch (Exception e) {
            throw new CertificateException(e.toString());
        }
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        try {
            return cert.getEncoded();
        } catch (Exception e) {
            throw new CertificateEncodingException(e.toString());
        }
    }

    public void verify(PublicKey key) throws CertificateException {
        try {
            cert.verify(key);
        } catch (Exception e) {
            throw new CertificateException(e.toString());
        }
    }

    public void verify(PublicKey key, String provider) throws CertificateException {
        try {
            cert.verify(key, provider);
        } catch (Exception e) {
            throw new CertificateException(e.toString());
        }
    }

    public String toString() {
        return cert.toString();
    }

    public PublicKey getPublicKey() {
        return cert.getPublicKey();
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        checkValidity(new Date());
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        try {
            cert.checkValidity(date);
        } catch (java.security.cert.CertificateExpiredException e) {
            throw new CertificateExpiredException(e.getMessage());
        } catch (java.security.cert.CertificateNotYetValidException e) {
            throw new CertificateNotYetValidException(e.getMessage());
        }
    }

    public int getVersion() {
        return cert.getVersion() - 1;
    }

    public BigInteger getSerialNumber() {
        return cert.getSerialNumber();
    }

    public Principal getIssuerDN() {
        return cert.getIssuerX500Principal();
    }

    public Principal getSubjectDN() {
        return cert.getSubjectX500Principal();
    }

    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    public String getSigAlgName() {
        return cert.getSigAlgName();
    }

    public String getSigAlgOID() {
        return cert.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return cert.getSigAlgParams();
    }
}
