#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, links the app's and their resources with
# aapt against Debian's framework-res.apk (for Robolectric: target/bollard.ap_ and the libraries'
# R classes), and puts the AARs' classes into target/classes so that javac and the tests see them.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  # aapt v1 refuses <id name=".."/> and format= on android: attrs.
  [ -d "$d/res/values" ] && sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' "$d"/res/values/*.xml
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/bollard.ap_
# The app's own R is src/main/java/com/braletor/bollard/R.java; public.xml keeps its ids.
rm $T/generated-sources/r/com/braletor/bollard/R.java
