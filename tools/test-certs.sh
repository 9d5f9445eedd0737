#!/usr/bin/env bash
# Self-signed certificate for employee-manager.example and search-api.example (SAN dns) for the
# test HTTPS server, and a trust store holding it for the client (-Djavax.net.ssl.trustStore).
# Usage: test-certs.sh <dir> [keytool]
set -euo pipefail
dir=$1 keytool=${2:-keytool} pass=changeit
[ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
rm -rf "$dir" && mkdir -p "$dir"
"$keytool" -genkeypair -alias search-api -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=search-api.example" -ext "SAN=dns:employee-manager.example,dns:search-api.example" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
"$keytool" -exportcert -rfc -alias search-api -keystore "$dir/server.p12" \
  -storepass "$pass" -file "$dir/server.pem"
"$keytool" -importcert -noprompt -alias search-api -file "$dir/server.pem" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass "$pass"
