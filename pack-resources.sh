#!/usr/bin/env bash
# Packs the manifest and resources into target/app.apk for Robolectric, with the ids that R.java holds.
set -euo pipefail
cd "$(dirname "$0")"
r=src/main/java/com/lorviro/centralfarmerscooperative/R.java
res=target/res
rm -rf "$res" && mkdir -p "$res/raw" && cp -r src/main/res/. "$res"
npm ci --legacy-peer-deps --ignore-scripts --no-audit --no-fund
# npm files named by React Native's asset rule: path lower-cased, / to _, only a-z 0-9 _ kept, no extension.
find node_modules -name '*.png' -o -name '*.ttf' | while read -r f; do
  n=$(tr / _ <<<"${f%.*}" | tr A-Z a-z | tr -cd a-z0-9_)
  if grep -q " $n = " "$r"; then
    case $f in *.png) cp "$f" "$res/drawable/$n.png" ;; *) cp "$f" "$res/raw/$n.ttf" ;; esac
  fi
done
# Pins each resource to its id in R.java; a style's _ stands for a dot.
awk 'BEGIN { print "<resources>" } /final class/ { t = $5 }
  / int / { n = $4; if (t == "style") gsub("_", ".", n); sub(";", "", $6)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, n, $6 }
  END { print "</resources>" }' "$r" >"$res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$res" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
