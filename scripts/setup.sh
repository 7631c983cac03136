#!/bin/sh
# Installs what the build needs beside Java and Maven: Debian's aapt, the framework resources it
# links against, and unzip.
set -e
if command -v aapt >/dev/null 2>&1 && command -v unzip >/dev/null 2>&1 \
   && [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip >/dev/null
