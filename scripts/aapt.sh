#!/usr/bin/env bash
# Run by Maven (generate-sources) after the support-library AARs are copied to target/aar/{main,test}:
# unpacks each AAR, puts its classes on the class path (target/classes, or target/test-classes for test AARs),
# then packages src/main/res with the AARs' resources (target/resources.ap_) and generates the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar
unpack() { # unpack <aar file> <dir> <classes dir>
  [ "$2/.done" -nt "$1" ] && return
  rm -rf "$2" && mkdir -p "$2" "$3"
  unzip -qo "$1" -d "$2"
  for j in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$3" -x 'META-INF/*' || [ $? = 11 ]; } # 11: an empty jar
  done
  touch "$2/.done"
}
for f in "$aar"/main/*.aar; do unpack "$f" "${f%.aar}" target/classes; done
for f in "$aar"/test/*.aar; do unpack "$f" "${f%.aar}" target/test-classes; done

out=target/generated-sources/r
rm -rf "$out" && mkdir -p "$out"
args=(-S src/main/res)
pkgs=com.dorrarex.kit:com.google.android.gms
for d in "$aar"/main/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F target/resources.ap_ --extra-packages "$pkgs" "${args[@]}"
