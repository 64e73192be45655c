#!/usr/bin/env bash
# Makes the TLS material of the vendor server stand-in: its key store (stubs/vendor-server.p12,
# password changeit) with a certificate for the three vendor names, and the app's BKS trust stores
# res/raw/izzydrive and res/raw/drivematecert (password KEYSTORE_PASSWORD) holding that certificate.
# Needs the bcprov jar that Robolectric brings into ~/.m2. Run from the project root.
set -euo pipefail
BC=$(find ~/.m2/repository/org/bouncycastle -name 'bcprov-jdk18on-*.jar' | sort | tail -n 1)
tmp=$(mktemp -d)
rm -f stubs/vendor-server.p12
keytool -genkeypair -alias vendor -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=www.vendor.example" -ext "SAN=dns:www.vendor.example,dns:www.data-upload.example,dns:www.roadapp.example" \
  -storetype PKCS12 -keystore stubs/vendor-server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias vendor -keystore stubs/vendor-server.p12 -storepass changeit -file "$tmp/vendor.crt"
for store in izzydrive drivematecert; do
  rm -f "src/main/res/raw/$store"
  keytool -importcert -noprompt -alias vendor -file "$tmp/vendor.crt" -storetype BKS \
    -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BC" \
    -keystore "src/main/res/raw/$store" -storepass KEYSTORE_PASSWORD
done
rm -rf "$tmp"
