#!/usr/bin/env bash
# From pom.xml, with the AARs joined by ":": their classes go to target/classes, and aapt
# compiles all resources into target/resources.apk and writes each R class.
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $framework ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
mkdir -p target/aar target/gen
res=(-S src/main/res)
packages=
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d $dir
  [ -f $dir/classes.jar ] && unzip -q -o $dir/classes.jar -d target/classes
  [ -d $dir/res ] && res+=(-S $dir/res)
  packages+=:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework "${res[@]}" \
  -J target/gen -F target/resources.apk --extra-packages ${packages#:}
javac -nowarn -d target/classes $(find target/gen -name R.java)
