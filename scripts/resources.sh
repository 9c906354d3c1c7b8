#!/usr/bin/env bash
# Puts the Android libraries that Maven copied to target/libs on the class path (their classes go
# into target/classes) and links the app's resources with theirs through Debian's aapt, which
# writes R.java for the app and for every library that has resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/generated-sources/r $t/aapt
res=() packages=()
for jar in $t/libs/*.jar; do unzip -qo "$jar" -d $t/classes; done
for aar in $t/libs/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
# aapt 1 does not know the short <id name="x"/> form that some libraries use.
grep -rl '<id name=' $t/aar --include='*.xml' | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/aapt/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
